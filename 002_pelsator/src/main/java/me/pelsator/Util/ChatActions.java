/*
 * Three constants, HANDLE_LORE, HANDLE_NAME and NONE, that ChatStorage keeps next to an item.
 */
package me.pelsator.Util;

public enum ChatActions {
    HANDLE_LORE, HANDLE_NAME, NONE
}
