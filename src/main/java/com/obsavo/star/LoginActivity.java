/*
 * Same activity behaviour as AppActivity, but it loads the JS component named "login".
 */
package com.obsavo.star;

/**
 * The login screen: the JS login component in an AppActivity, so WeChat sign-in works here too.
 */
public class LoginActivity extends AppActivity {

    @Override
    protected String getMainComponentName() {
        return "login";
    }
}
