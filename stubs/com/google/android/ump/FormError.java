// Stand-in for Google's User Messaging Platform (UMP consent, not served): the stand-in's consent never fails, so no error is ever made.
package com.google.android.ump;

public class FormError {
}
