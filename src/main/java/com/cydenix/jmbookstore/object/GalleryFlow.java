package com.cydenix.jmbookstore.object;

import android.app.Activity;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/** A Gallery drawn as a cover flow: covers beside the centre turn away from it and sink back. */
public class GalleryFlow extends Gallery {

    private static final float MAX_ROTATION = 60f;
    private static final float MAX_DEPTH = 150f;

    private final Camera camera = new Camera();

    public GalleryFlow(Activity activity) {
        super(activity);
        setGravity(Gravity.CENTER_VERTICAL);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int width = child.getWidth();
        int height = child.getHeight();
        if (width == 0) return false;
        // -1 at one cover width left of the centre, 1 at one cover width right of it.
        float offset = (child.getLeft() + width / 2f - getWidth() / 2f) / width;
        offset = Math.max(-1f, Math.min(1f, offset));
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.translate(0, 0, Math.abs(offset) * MAX_DEPTH);
        camera.rotateY(-offset * MAX_ROTATION);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-width / 2f, -height / 2f);
        matrix.postTranslate(width / 2f, height / 2f);
        return true;
    }
}
