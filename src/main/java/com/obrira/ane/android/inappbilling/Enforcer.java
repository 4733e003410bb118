/*
 * Declares a package-private class whose only member is an empty no-argument constructor.
 */
package com.obrira.ane.android.inappbilling;

class Enforcer
{
    public Enforcer(){

    }
}
