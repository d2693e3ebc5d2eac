/*
 * An empty Fragment subclass that adds no members, so it keeps Fragment's default behaviour and
 * supplies no view of its own.
 */
package com.app.jxt.homeFragment.centab;

import android.support.v4.app.Fragment;

public class centab5 extends Fragment
{
}
