/*
 * Photo viewer that inflates view_photo and wires its share, save and close controls. Each control
 * uses a small listener class that calls back into this view, and the view forwards to
 * CallListener. The image arrives through setBitmap. setBitmap and the save handler both use the
 * photo field that initView assigns, so initView must have run first.
 */
package com.solrador.android.patient.flow.visitation.call.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrador.android.patient.R;
import com.solrador.android.patient.flow.visitation.call.listener.CallListener;
import com.solrador.android.patient.misc.ZoomImageView;

public class PhotoView extends CallBaseView {
    Button shareButton;
    Button saveButton;
    ZoomImageView photo;
    View closeView;


    public PhotoView(Context context, CallListener listener) {
        super(context, listener);
    }

    @Override
    protected void initView() {


        // The returned view is the root the layout was attached to, so the lookups below search
        // all of it.
        View photoWidget = inflate(this.getContext(), R.layout.view_photo, (ViewGroup) this.getRootView());

        photo = (ZoomImageView) photoWidget.findViewById(R.id.photo);
        shareButton = (Button) photoWidget.findViewById(R.id.share);
        saveButton = (Button) photoWidget.findViewById(R.id.save);
        shareButton.setOnClickListener(PhotoShareClickListener.create(this));
        saveButton.setOnClickListener(PhotoSaveClickListener.create(this));

        closeView = photoWidget.findViewById(R.id.close);
        closeView.setOnClickListener(PhotoCloseClickListener.create(this));
    }

    void onCloseClicked(View view) {
        listener.onCloseClicked();
    }

    void onSaveClicked(View view) {
        // The drawable must be a BitmapDrawable, as set through setBitmap; any other drawable
        // fails this cast.
        BitmapDrawable drawable = (BitmapDrawable) photo.getDrawable();
        listener.onSaveBitmap(drawable.getBitmap());
    }

    /**
     * Passes no image; the listener decides what to share.
     */
    void onShareClicked(View view) {
        listener.onShareClicked();
    }

    /**
     * The photo field stays null until initView has run.
     */
    public void setBitmap(Bitmap bitmap) {
        this.photo.setImageBitmap(bitmap);
    }
}
