/*
 * Abstract native-ad contract with two steps for implementations to fill in: load and show.
 */
package cc.selvozo.linkai.adapter.view;

public abstract class AiBaseNative {

    public abstract void load();

    public abstract void show();
}
