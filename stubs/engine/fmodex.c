/*
 * Stand-in for the FMOD Ex native library (libfmodex), which the game loads before its engine.
 * The Java side of FMOD is the stand-in org.fmod.FMODAudioDevice, which calls no native code, so
 * this library only has to exist and load.
 */
