/*
 * Abstract splash contract: implementations display with show and tear down with destroy.
 */
package cc.selvozo.linkai.adapter.view;

public abstract class AiBaseSplash {

    public abstract void show();

    public abstract void destroy();
}
