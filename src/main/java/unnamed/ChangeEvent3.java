/*
 * Carries a change notification: a SceneElement source and Context fixed at construction, plus a
 * value that stays null until setValue is called.
 */
package unnamed;

public class ChangeEvent3 {
    private SceneElement source;
    private Object value = null;
    private Context context;

    public ChangeEvent3(SceneElement source, Context context) {
        this.source = source;
        this.context = context;
    }

    public SceneElement getSource() {
        return this.source;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Context getContext() {
        return context;
    }
}
