package app.databinding;

import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

/**
 * The views of a file row that its holder binds: the file name and the row, a waiting button.
 */
public final class FileItemBinding {

    public final TextViewStyleBase fileNameTV;
    public final WaitingButton root;

    public FileItemBinding(TextViewStyleBase fileNameTV, WaitingButton root) {
        this.fileNameTV = fileNameTV;
        this.root = root;
    }
}
