// Working replacement for EtheCore's BlendMode (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.components;

public enum BlendMode { OVERRIDE, ADD }
