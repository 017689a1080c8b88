/*
 * Replaces Resources.getIdentifier under Robolectric: one leading '@' is cut from the name, then
 * the real implementation is called, so "@drawable/x" and "drawable/x" resolve alike.
 */
package com.weltano.english.kids.learn.game;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix: a device skips the leading '@' of getIdentifier("@drawable/x", ...), Robolectric's
 * lookup does not. This drops it and calls the real method.
 */
@Implements(Resources.class)
public class AtNameResourcesShadow extends ShadowResources {
    @RealObject
    private Resources realResources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        String plain = name.startsWith("@") ? name.substring(1) : name;
        // The @Direct reflector call reaches the original method; calling
        // realResources.getIdentifier here would land back in this shadow and recurse.
        return reflector(ResourcesReflector.class, realResources).getIdentifier(plain, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
