package io.solrizo.video.chat.android.ui.main.profile;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.renrorix.location.LocationService;

import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;

import permissions.dispatcher.PermissionRequest;

/** Edits the signed-in user's profile (skeleton: filled in by the edit-profile work). */
public class EditProfileActivity extends BaseActivity implements ProfileItemsAdapter.ProfileItemListener {

    SessionManager session;
    LocationService locationProvider;
    Toolbar toolbar;
    RecyclerView list;
    AppBarLayout appBarLayout;
    ImageView profileImage;

    public static void start(Context context) {
        context.startActivity(new Intent(context, EditProfileActivity.class));
    }

    void onProfileClick() {
    }

    @Override
    public void onItemChanged(ProfileSingleLineItemView.Item item, int position) {
    }

    @Override
    public void onSwitchItemChanged(ProfileSwitchSingleLineItemView.SwitchItem item, int position) {
    }

    @Override
    public void onItemLongClicked(ProfileSingleLineItemView view, int position) {
    }

    void requestLocation() {
    }

    void openGallery() {
    }

    void openCamera() {
    }

    void showLocationRationale(PermissionRequest request) {
    }

    void showGalleryRationale(PermissionRequest request) {
    }

    void showCameraRationale(PermissionRequest request) {
    }

    void showLocationDenied() {
    }

    void showGalleryDenied() {
    }

    void showCameraDenied() {
    }
}
