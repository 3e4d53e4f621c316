/*
 * Empty subclass of BaseActivity; it declares no members of its own.
 */
package com.dalveto;

public class LoginActivity extends BaseActivity {
}
