/*
 * Abstract reward-video contract with two steps for implementations to fill in: load and show.
 */
package cc.selvozo.linkai.adapter.view;

public abstract class AiBaseRewardVideo {

    public abstract void show();

    public abstract void load();
}
