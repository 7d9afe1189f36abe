/*
 * Replaces the static feature-flag provider of the SDK-sandbox flags with a fake built over the
 * current one, with a single flag turned off. The replacement is process-wide and stays for later
 * tests, so enable must run before an activity group starts its first child.
 */
package com.evdazo.emz;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.util.ReflectionHelpers;

/**
 * Lets an ActivityGroup (LocalActivityManager) start its child activities in Robolectric: with
 * this SDK-sandbox flag on, Android 15's ActivityThread asks a system context and package manager
 * that Robolectric does not have.
 */
public final class ActivityGroups {

    private ActivityGroups() {
    }

    public static void enable() {
        FeatureFlags current = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(current);
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }
}
