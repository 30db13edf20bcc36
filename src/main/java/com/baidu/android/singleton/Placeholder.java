/*
 * Declares an empty package-private class with no members.
 */
package com.baidu.android.singleton;

class Placeholder {}
