/*
 * Feeds a ViewPager2 with one PdfPageFragment per PDF page. The page count sets the item count.
 * Each fragment gets its position, the shared page width and height, the bitmap config name and
 * the file id through an arguments bundle, which PdfPageFragment reads back in onCreate.
 */
package app.pdf;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import page.PageSize;

public final class PdfPageAdapter extends FragmentStateAdapter {

    public final int imageFileId;
    public final PageSize pageSize;
    public final int totalPages;

    public PdfPageAdapter(
            int imageFileId,
            int totalPages,
            PageSize pageSize,
            FragmentManager fragmentManager,
            Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.pageSize = pageSize;
        this.totalPages = totalPages;
        this.imageFileId = imageFileId;
    }

    @Override
    public final int getItemCount() {
        return totalPages;
    }

    @Override
    public final long getItemId(int position) {
        // Each position is its own item id, so ids run from 0 to totalPages - 1 with no
        // duplicates.
        return position;
    }

    @Override
    public final Fragment createFragment(int position) {
        // Return a new fragment instance
        PdfPageFragment fragment = new PdfPageFragment();
        Bundle args = new Bundle();
        // These keys must match the ones PdfPageFragment.onCreate reads. The config is sent as its
        // enum name and parsed back with Bitmap.Config.valueOf.
        args.putInt("position", position);
        args.putInt("width", pageSize.width);
        args.putInt("height", pageSize.height);
        args.putString("config", pageSize.config.name());
        args.putInt("id", imageFileId);
        fragment.setArguments(args);
        return fragment;
    }
}
