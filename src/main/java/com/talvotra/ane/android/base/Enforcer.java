package com.talvotra.ane.android.base;

/**
 * "Signature" class that's passed to the ASLog constructor. It is package-private,
 * so code outside this package can't create one.
 */
class Enforcer {}
