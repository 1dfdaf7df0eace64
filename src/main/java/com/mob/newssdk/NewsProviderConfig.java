/*
 * The authority is built from the package name when the interface is first used, so AppContext
 * must already hold a context.
 */
package com.mob.newssdk;

import com.mob.newssdk.utils.AppContext;

public interface NewsProviderConfig {

    String FILE_PROVIDER_AUTHORITY = AppContext.get().getPackageName() + ".bn.fileprovider";
}
