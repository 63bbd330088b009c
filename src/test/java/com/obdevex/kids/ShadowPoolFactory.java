package com.obdevex.kids;

import com.facebook.imagepipeline.memory.MemoryChunkPool;
import com.facebook.imagepipeline.memory.PoolFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Host side: Fresco keeps encoded pictures in native memory chunks, whose library a JVM cannot
 * load; here its pool factory hands out its Java-heap (ByteBuffer) chunks instead, so the app's
 * pictures decode under Robolectric.
 */
@Implements(PoolFactory.class)
public class ShadowPoolFactory {
    @RealObject
    private PoolFactory poolFactory;

    @Implementation
    protected MemoryChunkPool getMemoryChunkPool(int memoryChunkType) {
        return poolFactory.getBufferMemoryChunkPool();
    }
}
