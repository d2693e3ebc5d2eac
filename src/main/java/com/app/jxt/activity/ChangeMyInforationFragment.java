/*
 * Empty support-library Fragment subclass; it adds no views or behaviour.
 */
package com.app.jxt.activity;

import android.support.v4.app.Fragment;

public class ChangeMyInforationFragment extends Fragment{
}
