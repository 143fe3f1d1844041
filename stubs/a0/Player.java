/*
 * Stand-in for the Play Games player (Play Games services cannot be had here).
 */
package a0;

public class Player {
    private final String id;

    public Player(String id) {
        this.id = id;
    }

    public String getPlayerId() {
        return id;
    }
}
