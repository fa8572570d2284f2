/*
 * Stand-in for the engine's support libraries (libc++_shared and the Qt5 libraries QtThread loads
 * before IxviVikLib). The engine itself is replaced by IxviVikLib.c and a Java class, so these
 * only have to exist under the names System.loadLibrary looks for; they export nothing.
 */
