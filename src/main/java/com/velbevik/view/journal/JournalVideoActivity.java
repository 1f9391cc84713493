/*
 * Shows a JournalVideoFragment in a dialog-style layout and copies the journal, entry, user and
 * media names from the launch intent into the fragment's arguments. The fragment is added only
 * when the container is empty, and back just finishes.
 */
package com.velbevik.view.journal;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.video.JournalVideoFragment;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;

public class JournalVideoActivity
extends BaseActivity {
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void backButton() {
        this.finish();
    }

    @Override
    public final void onCreateValidate(Bundle bundle) {
        super.onCreateValidate(bundle);
        this.setContentView(R.layout.default_dialog);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // After a configuration change the fragment manager has already restored the fragment into
        // this container, so adding another here would stack a duplicate.
        if (fragmentManager.findFragmentById(R.id.default_container_fragment) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        JournalVideoFragment journalVideoFragment = new JournalVideoFragment();
        Bundle bundle2 = new Bundle();
        Intent intent = this.getIntent();
        // With no intent, the fragment still receives an empty argument bundle rather than null
        // arguments.
        if (intent != null) {
            bundle2.putString("KY_JEIDLOCAL1", intent.getStringExtra("KY_JEIDLOCAL1"));
            bundle2.putString("videoFileName", intent.getStringExtra("videoFileName"));
            bundle2.putString("pictureName", intent.getStringExtra("pictureName"));
            // Missing int extras arrive as -1 and are passed on unchanged; missing string extras
            // are put as null.
            bundle2.putInt("journalIdShare", intent.getIntExtra("journalIdShare", -1));
            bundle2.putInt("entryIdShare", intent.getIntExtra("entryIdShare", -1));
            bundle2.putInt("user_id", intent.getIntExtra("user_id", -1));
        }
        journalVideoFragment.setArguments(bundle2);
        transaction.add(R.id.default_container_fragment, journalVideoFragment, null);
        transaction.commit();
    }
}
