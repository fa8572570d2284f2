/*
 * Looks up the edit-album screen's name and description fields, the three visibility radio buttons
 * and their RadioGroup in a view tree, and stores them on an EditSocialAlbumActivity. unbind later
 * nulls those same fields.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class EditSocialAlbumActivity_ViewBinding implements Unbinder {
  private EditSocialAlbumActivity target;

  /**
   * Uses the window's decor view as the search root, so each id must be found somewhere in the
   * activity's whole layout.
   */
  public EditSocialAlbumActivity_ViewBinding(EditSocialAlbumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType fails if an id is missing or its view is not of the given type, so the
   * layout must contain all six.
   */
  public EditSocialAlbumActivity_ViewBinding(EditSocialAlbumActivity target, View source) {
    this.target = target;

    target.etAlbumName = Utils.findRequiredViewAsType(source, R.id.et_album_name, "field 'etAlbumName'", EditText.class);
    target.etAlbumDescription = Utils.findRequiredViewAsType(source, R.id.et_album_description, "field 'etAlbumDescription'", EditText.class);
    target.rbPrivate = Utils.findRequiredViewAsType(source, R.id.rb_private, "field 'rbPrivate'", RadioButton.class);
    target.rbFollowVisible = Utils.findRequiredViewAsType(source, R.id.rb_follow_visible, "field 'rbFollowVisible'", RadioButton.class);
    target.rbPublic = Utils.findRequiredViewAsType(source, R.id.rb_public, "field 'rbPublic'", RadioButton.class);
    target.rgGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'rgGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    EditSocialAlbumActivity target = this.target;
    // A second unbind call throws here, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAlbumName = null;
    target.etAlbumDescription = null;
    target.rbPrivate = null;
    target.rbFollowVisible = null;
    target.rbPublic = null;
    target.rgGroup = null;
  }
}
