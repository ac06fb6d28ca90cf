/*
 * Input kinds with fixed int values 0 to 2, matched against tab indexes.
 */
package solmenia.app.translatez.type;

public enum InputType {

    Text(0),
    Voice(1),
    Camera(2);

    private final int value;

    InputType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
