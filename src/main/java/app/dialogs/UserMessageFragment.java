/*
 * Shows a full-screen dialog for writing a message. showDialog replaces any shown instance by tag
 * and stores the title, previous message, session and POI id as arguments. onViewCreated shows the
 * title and previous message when they are not blank. It wires the back button to one ClickHandler
 * and the send button to another, which also receives the message field.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.dialog.ClickHandler;
import app.guide.util.GuideDataUtils;
import app.util.AppUtils;
import com.ceag.app.R;

public class UserMessageFragment extends DialogFragmentBase {
   public static void showDialog(int session, String title, String previousMessage, int poiId, FragmentManager fragmentManager) {
      dismissByTag(fragmentManager, UserMessageFragment.class.toString());
      UserMessageFragment fragment = new UserMessageFragment();
      // Style 0 is DialogFragment.STYLE_NORMAL; the full-screen look comes from the theme.
      fragment.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
      Bundle arguments = new Bundle();
      arguments.putString("title_key", title);
      arguments.putString("previous_message_key", previousMessage);
      arguments.putInt("facebook-session", session);
      arguments.putInt("ID_POI_KEY", poiId);
      fragment.setArguments(arguments);
      fragment.show(fragmentManager, UserMessageFragment.class.toString());
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.get_user_message_activity, container, false);
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      // Both values fall back to an empty string when their key is missing.
      EditText messageField = view.findViewById(R.id.messageET);
      String previousMessage = GuideDataUtils.getStringOrDefault("previous_message_key", "", this.getArguments());
      String title = GuideDataUtils.getStringOrDefault("title_key", "", this.getArguments());
      // A blank title leaves the text declared in the layout.
      if (!AppUtils.isBlank(title)) {
         TextView titleView = view.findViewById(R.id.titleGuidePoiRateActivity);
         titleView.setText(title);
      }

      if (!AppUtils.isBlank(previousMessage)) {
         // A non-blank previous message is restored into the field for further editing.
         messageField.setText(previousMessage);
      }

      view.findViewById(R.id.backBtn).setOnClickListener(new ClickHandler(this, 7));
      // The send handler receives messageField so it can read the text at click time.
      view.findViewById(R.id.sendBtn).setOnClickListener(new app.ui.map.ClickHandler(this, messageField, 19));
   }
}
