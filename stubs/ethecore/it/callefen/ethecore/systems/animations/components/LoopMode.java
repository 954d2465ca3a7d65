// Working replacement for EtheCore's LoopMode (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.animations.components;

public enum LoopMode { LOOP, ONCE }
