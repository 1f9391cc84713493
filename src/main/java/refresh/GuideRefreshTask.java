package refresh;

import app.dravolia.BaseDravoLiaFragment;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;

/** Loads a browse list again on the main thread (kind 1: after its place was added elsewhere). */
public final class GuideRefreshTask extends BasePlayer {
    public final BaseDravoLiaFragment owner;
    public final int kind;

    public GuideRefreshTask(BaseDravoLiaFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onRelease(Object result) {
        if (!GuideDataUtils.isFragmentGone(owner)) {
            owner.refreshList();
        }
    }
}
