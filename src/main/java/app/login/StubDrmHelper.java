package app.login;

import android.media.CamcorderProfile;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Implements several unrelated interfaces with fixed behaviour. Only methods that switch on mode
 * vary from one instance to another. The program makes modes 5 and 7 (the listeners of the chat
 * message updates, whose result is not used), 21 (the camera profiles) and 22 (the vertical pager's
 * pages).
 */
public class StubDrmHelper implements OnCompleteListener, androidx.viewpager.widget.ViewPager.PageTransformer {

    /* Selects which behaviour the shared methods use */
    public final int mode;

    public StubDrmHelper(int mode) {
        this.mode = mode;
    }

    @Override
    public void onComplete(Task task) { }

    public CamcorderProfile getCamcorderProfile(int camcorderId, int quality) {
        switch (this.mode) {
            case 20:
                return CamcorderProfile.get(camcorderId, quality);
            default:
                return CamcorderProfile.get(camcorderId, quality);
        }
    }

    public boolean hasCamcorderProfile(int camcorderId, int quality) {
        switch (this.mode) {
            case 20:
                return CamcorderProfile.hasProfile(camcorderId, quality);
            default:
                return CamcorderProfile.hasProfile(camcorderId, quality);
        }
    }

    /**
     * Mode 22, the vertical pager's pages: each page is moved back under the pager horizontally
     * and down by its offset, so pages slide vertically; pages out of view are hidden.
     */
    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }
}
