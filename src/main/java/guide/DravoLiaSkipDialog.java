/*
 * Dialog that shows the guide browser skip layout. onCreate registers it through
 * GuideDataUtils.addFragmentListener after the base setup.
 */
package guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

import app.guide.util.GuideDataUtils;

public class DravoLiaSkipDialog extends DialogFragmentBase {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GuideDataUtils.addFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return layoutInflater.inflate(R.layout.guide_browser_skip_dialog, viewGroup, false);
    }
}
