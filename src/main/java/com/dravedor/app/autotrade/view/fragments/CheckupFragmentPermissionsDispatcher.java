/*
 * Puts CheckupFragment.addPhotoClicked behind the camera and external-storage read and write
 * permissions. addPhotoClickedWithCheck runs the action at once when all are held. Otherwise it
 * stores a pending request in a static field and either passes it to the fragment's rationale
 * dialog or asks the system directly. onRequestPermissionsResult must be fed the fragment's
 * permission results; it grants the pending request or shows a denied or never-ask message. The
 * pending request holds the fragment only weakly, so a fragment that has gone is skipped.
 */
package com.dravedor.app.autotrade.view.fragments;

import android.os.Build;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

//Permissions for addPhotoClicked => camera, read and write external storage
final class CheckupFragmentPermissionsDispatcher {

    /**
     * Request code sent with requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_ADDPHOTOCLICKED = 0;

    private static final String[] PERMISSION_ADDPHOTOCLICKED = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Static and shared, so only one request waits at a time; a second call before the result
     * overwrites the first.
     */
    private static GrantableRequest PENDING_ADDPHOTOCLICKED;

    private CheckupFragmentPermissionsDispatcher() {
    }


    static void addPhotoClickedWithCheck(final CheckupFragment target, boolean didClicked)
    {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ADDPHOTOCLICKED))
        {
            target.addPhotoClicked(didClicked);
        } else
        {
            PENDING_ADDPHOTOCLICKED = new AddPhotoClickedPermissionRequest(target,didClicked);
            // True when the user refused before without choosing never to be asked, so the
            // fragment explains first and calls proceed or cancel on the pending request.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_ADDPHOTOCLICKED))
            {
                target.showRationaleForPermission(PENDING_ADDPHOTOCLICKED);
            } else {
                target.requestPermissions(PERMISSION_ADDPHOTOCLICKED, REQUEST_ADDPHOTOCLICKED);
            }
        }
    }


    static void onRequestPermissionsResult(final CheckupFragment target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ADDPHOTOCLICKED:
                // For apps targeting below Android M, the result array is not relied on and the
                // permissions actually held are checked instead.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ADDPHOTOCLICKED)) {
                    target.showDeniedForCamera();
                    break;
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        if (PENDING_ADDPHOTOCLICKED != null) {
                            PENDING_ADDPHOTOCLICKED.grant();
                        }
                    } else {
                        // A refusal with no rationale to show means the user chose never to be
                        // asked, so the fragment shows its settings-style message.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_ADDPHOTOCLICKED)) {
                            target.showNeverAskForCamera();
                        } else {
                            target.showDeniedForCamera();
                        }
                    }
                }
                // The pending request is dropped once a result has been handled, so a later result
                // cannot run an old click.
                PENDING_ADDPHOTOCLICKED = null;
                break;
            default:
                break;
        }
    }

    /**
     * Carries the click flag until the permission answer arrives, then replays addPhotoClicked
     * with it.
     */
    private static final class AddPhotoClickedPermissionRequest implements GrantableRequest {

        /**
         * A weak reference lets a destroyed fragment be collected while a request is still
         * waiting; each method returns quietly when it is gone.
         */
        private final WeakReference<CheckupFragment> weakTarget;
        private final boolean didClicked;

        private AddPhotoClickedPermissionRequest(CheckupFragment target,boolean didClicked) {
            this.weakTarget = new WeakReference<>(target);
            this.didClicked = didClicked;
        }

        /**
         * Called once the user accepts the rationale; it sends the real system request with the
         * same code.
         */
        @Override
        public void proceed() {
            CheckupFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_ADDPHOTOCLICKED, REQUEST_ADDPHOTOCLICKED);
        }

        @Override
        public void cancel() {
            CheckupFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }

        @Override
        public void grant() {
            CheckupFragment target = weakTarget.get();
            if (target == null) return;
            target.addPhotoClicked(didClicked);
        }


    }
}
