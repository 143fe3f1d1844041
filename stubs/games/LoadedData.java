/*
 * Stand-in for the Play Games result of a load (the service cannot be had here): the loaded data.
 */
package games;

public class LoadedData<T> {
    private final T data;

    public LoadedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
