// Stand-in for brigadier (not the real library code): only what the skilltree mod uses.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
