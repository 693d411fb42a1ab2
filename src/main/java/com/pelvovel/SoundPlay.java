package com.pelvovel;

/** Declared by GameLayer (field soundPlay); nothing is called on it. */
public class SoundPlay {
}
