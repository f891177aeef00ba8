/*
 * Called with the Application: sets up Fresco with a Java-only pipeline, then connects
 * PurchaseHelper, so the store price and purchase state are being fetched before a screen asks for
 * them.
 */
package modules.main.core.service.sdk;

import android.app.Application;

import com.appkit.core.foundation.billing.purchase.PurchaseHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

/** Starts the SDKs the screens need: Fresco's image pipeline and the store connection. */
public final class SdkInitializer {
    public static void init(Application app) {
        // Java memory chunks and transcoder, with native code off: the pipeline then decodes
        // without Fresco's native libraries.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(app)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
        // The experiment flag goes on the builder before build(), so the built config carries it.
        builder.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(app, builder.build(), null, false);
        PurchaseHelper.instance().connect(app);
    }
}
