// Stand-in for Firebase (not served): the payload type of event.Event; only its name is used.
package com.google.firebase;

public class b_2 {
}
