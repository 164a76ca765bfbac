package fr.brinerex.cocutclient;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric's variant of the application: no native library folder here, so SoLoader runs in test
 * mode, and Fresco, once the real onCreate has set it up, keeps its images in Java buffers and
 * decodes them with the platform's codecs (its native memory chunks would need that folder).
 */
public class TestCocutApplication extends CocutApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
    }
}
