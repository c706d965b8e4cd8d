/*
 * Abstract banner contract: implementations display with show and tear down with destroy.
 */
package cc.selvozo.linkai.adapter.view;

public abstract class AiBaseBanner {

    public abstract void show();

    public abstract void destroy();
}
