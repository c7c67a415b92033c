/*
 * Wraps the inflated fragment_option_menu layout, whose root is a ScrollView, and exposes
 * twenty-one of its child views as final fields so callers skip repeated lookups. Control runs
 * from either inflate overload into bind, which can also be called directly on an already inflated
 * root. bind finds every required child by ID in a fixed order and hands them all to the private
 * constructor. Ten RelativeLayout fields each pair with an ImageView field of the same name plus
 * Img, and one field is a plain View. The object holds references only and changes no view state.
 */
package com.melveto.bookplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melveto.bookplayer.R;

public final class FragmentOptionMenuBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed as ScrollView because bind casts the root it receives to that
   * class.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Like every public field here, bind finds it beneath the root rather than on the root itself,
   * and it is never null once the binding exists.
   */
  @NonNull
  public final RelativeLayout authorOrderCheck;

  @NonNull
  public final ImageView authorOrderCheckImg;

  @NonNull
  public final RelativeLayout buyOrderCheck;

  @NonNull
  public final ImageView buyOrderCheckImg;

  /**
   * Declared as plain View, so any view class with this ID satisfies bind, while the other fields
   * must also match their own class.
   */
  @NonNull
  public final View dialogDiv2;

  @NonNull
  public final RelativeLayout downOrderCheck;

  @NonNull
  public final ImageView downOrderCheckImg;

  @NonNull
  public final RelativeLayout expireOrderCheck;

  @NonNull
  public final ImageView expireOrderCheckImg;

  @NonNull
  public final RelativeLayout gridTypeCheck;

  @NonNull
  public final ImageView gridTypeCheckImg;

  @NonNull
  public final RelativeLayout listTypeCheck;

  @NonNull
  public final ImageView listTypeCheckImg;

  @NonNull
  public final RelativeLayout readOrderCheck;

  @NonNull
  public final ImageView readOrderCheckImg;

  @NonNull
  public final RelativeLayout splitOrderAscCheck;

  @NonNull
  public final ImageView splitOrderAscCheckImg;

  @NonNull
  public final RelativeLayout splitOrderDescCheck;

  @NonNull
  public final ImageView splitOrderDescCheckImg;

  @NonNull
  public final RelativeLayout titleOrderCheck;

  @NonNull
  public final ImageView titleOrderCheckImg;

  /**
   * Private, so every instance comes from bind, which has already checked each argument; the
   * constructor only stores the references.
   */
  private FragmentOptionMenuBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout authorOrderCheck, @NonNull ImageView authorOrderCheckImg,
      @NonNull RelativeLayout buyOrderCheck, @NonNull ImageView buyOrderCheckImg,
      @NonNull View dialogDiv2, @NonNull RelativeLayout downOrderCheck,
      @NonNull ImageView downOrderCheckImg, @NonNull RelativeLayout expireOrderCheck,
      @NonNull ImageView expireOrderCheckImg, @NonNull RelativeLayout gridTypeCheck,
      @NonNull ImageView gridTypeCheckImg, @NonNull RelativeLayout listTypeCheck,
      @NonNull ImageView listTypeCheckImg, @NonNull RelativeLayout readOrderCheck,
      @NonNull ImageView readOrderCheckImg, @NonNull RelativeLayout splitOrderAscCheck,
      @NonNull ImageView splitOrderAscCheckImg, @NonNull RelativeLayout splitOrderDescCheck,
      @NonNull ImageView splitOrderDescCheckImg, @NonNull RelativeLayout titleOrderCheck,
      @NonNull ImageView titleOrderCheckImg) {
    this.rootView = rootView;
    this.authorOrderCheck = authorOrderCheck;
    this.authorOrderCheckImg = authorOrderCheckImg;
    this.buyOrderCheck = buyOrderCheck;
    this.buyOrderCheckImg = buyOrderCheckImg;
    this.dialogDiv2 = dialogDiv2;
    this.downOrderCheck = downOrderCheck;
    this.downOrderCheckImg = downOrderCheckImg;
    this.expireOrderCheck = expireOrderCheck;
    this.expireOrderCheckImg = expireOrderCheckImg;
    this.gridTypeCheck = gridTypeCheck;
    this.gridTypeCheckImg = gridTypeCheckImg;
    this.listTypeCheck = listTypeCheck;
    this.listTypeCheckImg = listTypeCheckImg;
    this.readOrderCheck = readOrderCheck;
    this.readOrderCheckImg = readOrderCheckImg;
    this.splitOrderAscCheck = splitOrderAscCheck;
    this.splitOrderAscCheckImg = splitOrderAscCheckImg;
    this.splitOrderDescCheck = splitOrderDescCheck;
    this.splitOrderDescCheckImg = splitOrderDescCheckImg;
    this.titleOrderCheck = titleOrderCheck;
    this.titleOrderCheckImg = titleOrderCheckImg;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static FragmentOptionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root's layout params are generated for it.
   * Inflating with attach false keeps root as the layout's own view, whereas attaching there would
   * make the inflater return the parent.
   */
  @NonNull
  public static FragmentOptionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_option_menu, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its ID in id before searching, so when a break leaves the block, id names
   * the missing view.
   */
  @NonNull
  public static FragmentOptionMenuBinding bind(@NonNull View rootView) {
    // On the first child not found, break out with its ID to report it.
    int id;
    missingId: {
      // The order of lookups fixes which view is reported: with both buy_order_check_img and
      // title_order_check absent, the break comes at buy_order_check_img and title_order_check is
      // never searched.
      id = R.id.author_order_check;
      // A view with this ID that is not a RelativeLayout throws ClassCastException at this
      // assignment rather than reaching the missing-view report.
      RelativeLayout authorOrderCheck = ViewBindings.findChildViewById(rootView, id);
      if (authorOrderCheck == null) {
        break missingId;
      }

      id = R.id.author_order_check_img;
      ImageView authorOrderCheckImg = ViewBindings.findChildViewById(rootView, id);
      if (authorOrderCheckImg == null) {
        break missingId;
      }

      id = R.id.buy_order_check;
      RelativeLayout buyOrderCheck = ViewBindings.findChildViewById(rootView, id);
      if (buyOrderCheck == null) {
        break missingId;
      }

      id = R.id.buy_order_check_img;
      ImageView buyOrderCheckImg = ViewBindings.findChildViewById(rootView, id);
      if (buyOrderCheckImg == null) {
        break missingId;
      }

      // Any View is accepted for this ID, so only its absence can fail this step.
      id = R.id.dialog_div2;
      View dialogDiv2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogDiv2 == null) {
        break missingId;
      }

      id = R.id.down_order_check;
      RelativeLayout downOrderCheck = ViewBindings.findChildViewById(rootView, id);
      if (downOrderCheck == null) {
        break missingId;
      }

      id = R.id.down_order_check_img;
      ImageView downOrderCheckImg = ViewBindings.findChildViewById(rootView, id);
      if (downOrderCheckImg == null) {
        break missingId;
      }

      id = R.id.expire_order_check;
      RelativeLayout expireOrderCheck = ViewBindings.findChildViewById(rootView, id);
      if (expireOrderCheck == null) {
        break missingId;
      }

      id = R.id.expire_order_check_img;
      ImageView expireOrderCheckImg = ViewBindings.findChildViewById(rootView, id);
      if (expireOrderCheckImg == null) {
        break missingId;
      }

      id = R.id.grid_type_check;
      RelativeLayout gridTypeCheck = ViewBindings.findChildViewById(rootView, id);
      if (gridTypeCheck == null) {
        break missingId;
      }

      id = R.id.grid_type_check_img;
      ImageView gridTypeCheckImg = ViewBindings.findChildViewById(rootView, id);
      if (gridTypeCheckImg == null) {
        break missingId;
      }

      id = R.id.list_type_check;
      RelativeLayout listTypeCheck = ViewBindings.findChildViewById(rootView, id);
      if (listTypeCheck == null) {
        break missingId;
      }

      id = R.id.list_type_check_img;
      ImageView listTypeCheckImg = ViewBindings.findChildViewById(rootView, id);
      if (listTypeCheckImg == null) {
        break missingId;
      }

      id = R.id.read_order_check;
      RelativeLayout readOrderCheck = ViewBindings.findChildViewById(rootView, id);
      if (readOrderCheck == null) {
        break missingId;
      }

      id = R.id.read_order_check_img;
      ImageView readOrderCheckImg = ViewBindings.findChildViewById(rootView, id);
      if (readOrderCheckImg == null) {
        break missingId;
      }

      id = R.id.split_order_asc_check;
      RelativeLayout splitOrderAscCheck = ViewBindings.findChildViewById(rootView, id);
      if (splitOrderAscCheck == null) {
        break missingId;
      }

      id = R.id.split_order_asc_check_img;
      ImageView splitOrderAscCheckImg = ViewBindings.findChildViewById(rootView, id);
      if (splitOrderAscCheckImg == null) {
        break missingId;
      }

      id = R.id.split_order_desc_check;
      RelativeLayout splitOrderDescCheck = ViewBindings.findChildViewById(rootView, id);
      if (splitOrderDescCheck == null) {
        break missingId;
      }

      id = R.id.split_order_desc_check_img;
      ImageView splitOrderDescCheckImg = ViewBindings.findChildViewById(rootView, id);
      if (splitOrderDescCheckImg == null) {
        break missingId;
      }

      id = R.id.title_order_check;
      RelativeLayout titleOrderCheck = ViewBindings.findChildViewById(rootView, id);
      if (titleOrderCheck == null) {
        break missingId;
      }

      // Last of the twenty-one lookups; passing it means every field can be filled.
      id = R.id.title_order_check_img;
      ImageView titleOrderCheckImg = ViewBindings.findChildViewById(rootView, id);
      if (titleOrderCheckImg == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ScrollView, even
      // when every child was found.
      return new FragmentOptionMenuBinding((ScrollView) rootView, authorOrderCheck,
          authorOrderCheckImg, buyOrderCheck, buyOrderCheckImg, dialogDiv2, downOrderCheck,
          downOrderCheckImg, expireOrderCheck, expireOrderCheckImg, gridTypeCheck, gridTypeCheckImg,
          listTypeCheck, listTypeCheckImg, readOrderCheck, readOrderCheckImg, splitOrderAscCheck,
          splitOrderAscCheckImg, splitOrderDescCheck, splitOrderDescCheckImg, titleOrderCheck,
          titleOrderCheckImg);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: any missing view ends bind here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
