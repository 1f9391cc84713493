package app.support;

// The first commit's ImageCaptureBuilder.java, whole and unchanged: a copy of CameraX's image capture
// builder (its mutable config, target options and capture settings) under shrunk names. Nothing in the
// program makes one, so it stands here as a library copy and this file stays on the exclude list.

import androidx.camera.core.impl.g1_2;
import androidx.camera.core.impl.h1_2;
import androidx.camera.core.impl.l2;
import androidx.camera.core.impl.m0_2;
import androidx.camera.core.impl.m2_2;
import androidx.camera.core.impl.n1_2;
import androidx.camera.core.impl.o2_2;
import androidx.camera.core.impl.w0_2;

import camera.CaptureConfigProvider;
import camera.ImageCapture;

import config.TargetOptions;

import app.messages.ScreenHandler;

import java.util.UUID;

/**
 * Mode 1 sets up an image capture configuration; mode 0 skips that setup.
 */
public final class ImageCaptureBuilder implements CaptureConfigProvider, l2 {
    public int mode;
    public final h1_2 config;

    @Override
    public final g1_2 getMutableConfig() {
        // Mode 0 offers no mutable config: asking for it throws a NullPointerException.
        switch (this.mode) {
            case 0:
                throw null;
            default:
                return this.config;
        }
    }

    public ImageCaptureBuilder(int mode) {
        this(h1_2.j(), mode);
    }

    public ImageCaptureBuilder(h1_2 config) {
        this(config, 1);
    }

    // Mode 1 sets the configuration up for image capture
    private ImageCaptureBuilder(h1_2 config, int mode) {
        this.mode = mode;
        this.config = config;
        if (mode != 1) {
            return;
        }
        Object targetName = null;
        Object targetClass = null;
        try {
            // An IllegalArgumentException from the lookup is treated as no value set.
            targetClass = config.d(TargetOptions.OPTION_TARGET_CLASS);
        } catch (IllegalArgumentException unused) {
        }
        Class cls = (Class) targetClass;
        // A target class already set to anything other than ImageCapture is rejected.
        if (cls != null && !cls.equals(ImageCapture.class)) {
            throw new IllegalArgumentException("Invalid target class configuration for " + this + ": " + cls);
        }
        config.o(m2_2.J, o2_2.IMAGE_CAPTURE);
        config.o(TargetOptions.OPTION_TARGET_CLASS, ImageCapture.class);
        try {
            targetName = config.d(TargetOptions.OPTION_TARGET_NAME);
        } catch (IllegalArgumentException unused) {
        }
        // A caller-supplied target name is kept. Otherwise a unique name is generated from the
        // canonical class name, "-" and a random UUID.
        if (targetName == null) {
            config.o(TargetOptions.OPTION_TARGET_NAME, ImageCapture.class.getCanonicalName() + "-" + UUID.randomUUID().toString());
        }
    }

    public static ImageCaptureBuilder create(m0_2 cameraInfo) {
        // The mode 0 builder is handed to the camera info wrapped in a type 0 dispatcher.
        ImageCaptureBuilder imageCaptureBuilder = new ImageCaptureBuilder(0);
        cameraInfo.a(new TaskDispatcher(imageCaptureBuilder, cameraInfo, 0));
        return imageCaptureBuilder;
    }

    @Override // androidx.camera.core.impl.l2
    public m2_2 b() {
        return new w0_2(n1_2.i(this.config));
    }

    public ScreenHandler createCaptureConfig() {
        return new ScreenHandler(n1_2.i(this.config), 11);
    }
}
