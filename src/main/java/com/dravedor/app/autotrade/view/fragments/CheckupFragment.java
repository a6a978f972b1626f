package com.dravedor.app.autotrade.view.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.adapters.CheckupAdapter;
import com.dravedor.app.autotrade.controllers.listeners.AlbumListener;
import com.dravedor.app.autotrade.controllers.listeners.CheckupListener;
import com.dravedor.app.autotrade.controllers.presenter.AlbumPresenter;
import com.dravedor.app.autotrade.controllers.presenter.CheckupPresenter;
import com.dravedor.app.autotrade.controllers.restclient.UploadFilesAsyncTask;
import com.dravedor.app.autotrade.controllers.restclient.Utilities;
import com.dravedor.app.autotrade.model.AlbumPhoto;
import com.dravedor.app.autotrade.model.Category;
import com.dravedor.app.autotrade.model.Model;

import java.util.ArrayList;

import permissions.dispatcher.GrantableRequest;

/**
 * The signed-in user's car checkup request: brand, model, the car's data and its photos. The
 * photos are uploaded first, then the data is sent with the uploaded names.
 */
public class CheckupFragment extends Fragment implements CheckupListener, AlbumListener {
    private static final int PICK_PHOTO = 1;
    private Spinner brandSpinner, modelSpinner;
    private EditText ccET, yearET, gearBoxET, doorsET, kmET, moreInfoET;
    private AlbumPresenter albumPresenter;
    private CheckupPresenter checkupPresenter;
    private ArrayList<AlbumPhoto> brands = new ArrayList<>();
    private ArrayList<Model> models = new ArrayList<>();
    // Cell 0 is the add-photo cell; the others hold the picked photos' file paths.
    private ArrayList<Uri> photosUri;
    private CheckupAdapter checkupAdapter;
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkup, container, false);
        brandSpinner = view.findViewById(R.id.sp_checkup_brand);
        modelSpinner = view.findViewById(R.id.sp_checkup_model);
        ccET = view.findViewById(R.id.et_checkup_cc);
        yearET = view.findViewById(R.id.et_checkup_year);
        gearBoxET = view.findViewById(R.id.et_checkup_gear_box);
        doorsET = view.findViewById(R.id.et_checkup_doors);
        kmET = view.findViewById(R.id.et_checkup_km);
        moreInfoET = view.findViewById(R.id.et_checkup_more_info);
        GridView photosGrid = view.findViewById(R.id.grid_view_checkup);
        Button sendBTN = view.findViewById(R.id.btn_checkup_send);

        albumPresenter = new AlbumPresenter();
        checkupPresenter = new CheckupPresenter();
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage(getString(R.string.st_sending));
        mProgressDialog.setCancelable(false);

        photosUri = new ArrayList<>();
        photosUri.add(Uri.parse("android.resource://" + getContext().getPackageName() + "/drawable/rsz_camera_icon"));
        checkupAdapter = new CheckupAdapter(getContext(), photosUri, this, getResources().getDisplayMetrics().widthPixels / 3);
        photosGrid.setAdapter(checkupAdapter);

        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                albumPresenter.getModelsForCheckup(CheckupFragment.this, brands.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sendBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCheckup();
            }
        });
        albumPresenter.getPhotos(this);
        return view;
    }

    private void sendCheckup() {
        if (models.isEmpty() || isEmpty(ccET) || isEmpty(yearET) || isEmpty(gearBoxET) || isEmpty(doorsET)
                || isEmpty(kmET) || photosUri.size() < 2) {
            Toast.makeText(getContext(), R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
        } else if (!Utilities.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.st_network_error, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (int photoLooper = 1; photoLooper < photosUri.size(); photoLooper++) {
                bitmaps.add(BitmapFactory.decodeFile(photosUri.get(photoLooper).toString()));
            }
            mProgressDialog.show();
            new UploadFilesAsyncTask(this, bitmaps, getContext()).execute();
        }
    }

    private boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    @Override
    public void uploadLog(ArrayList<String> logs, ArrayList<String> files) {
        // One answer per photo means every photo reached the server.
        if (logs.size() < files.size()) {
            mProgressDialog.dismiss();
            Toast.makeText(getContext(), R.string.st_network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        String userID = getContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("userID", "");
        checkupPresenter.sendCarData(this, brands.get(brandSpinner.getSelectedItemPosition()).getName(),
                models.get(modelSpinner.getSelectedItemPosition()).getModelName(), ccET.getText().toString().trim(),
                yearET.getText().toString().trim(), gearBoxET.getText().toString().trim(),
                doorsET.getText().toString().trim(), kmET.getText().toString().trim(),
                moreInfoET.getText().toString().trim(), TextUtils.join(",", files), userID);
    }

    @Override
    public void checkUpSendData(boolean status) {
        mProgressDialog.dismiss();
        Toast.makeText(getContext(), status ? R.string.checkup_sent : R.string.st_network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addCarPhotos(boolean isReplace) {
        CheckupFragmentPermissionsDispatcher.addPhotoClickedWithCheck(this, true);
    }

    @Override
    public void addPhotoClicked(boolean isOpenGallery) {
        if (isOpenGallery) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            photosUri.add(Uri.parse(getPhotoPath(data.getData())));
            checkupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The file path behind a picked photo: the gallery's data column, or the path of a file URI.
     */
    private String getPhotoPath(Uri uri) {
        String path = uri.getPath();
        Cursor cursor = getContext().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CheckupFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void showRationaleForPermission(final GrantableRequest request) {
        new MaterialDialog.Builder(getContext())
                .content(R.string.permission_rationale)
                .positiveText(R.string.st_allow)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.proceed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.cancel();
                    }
                })
                .show();
    }

    void showDeniedForCamera() {
        Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }

    void showNeverAskForCamera() {
        Toast.makeText(getContext(), R.string.permission_never_ask, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setAlbum(ArrayList<AlbumPhoto> albumPhotos) {
        if (albumPhotos == null) {
            Toast.makeText(getContext(), R.string.st_network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        brands = albumPhotos;
        ArrayList<String> names = new ArrayList<>();
        for (AlbumPhoto brand : brands) {
            names.add(brand.getName());
        }
        brandSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
    }

    @Override
    public void setModelArrayList(ArrayList<Model> modelArrayList) {
        if (modelArrayList == null) {
            return;
        }
        models = modelArrayList;
        ArrayList<String> names = new ArrayList<>();
        for (Model model : models) {
            names.add(model.getModelName());
        }
        modelSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
    }

    @Override
    public void setCategoryArrayList(ArrayList<Category> categoryList) {
    }
}
