/*
 * Stand-in for the Play Games player (Play Games services cannot be had here). u0() is the
 * player's id.
 */
package a0;

public class n_2 {
    private final String id;

    public n_2(String id) {
        this.id = id;
    }

    public String u0() {
        return id;
    }
}
