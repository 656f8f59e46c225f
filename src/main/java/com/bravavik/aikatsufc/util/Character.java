/*
 * Enumerates eight characters with fixed numeric ids. The ids are the first segment of combo keys,
 * and getCharacter maps an id back to its constant.
 */
package com.bravavik.aikatsufc.util;

public enum Character {
    Aoi(1),
    Ichigo(2),
    Ran(3),
    Otome(4),
    Sakura(5),
    Yurika(6),
    Miduki(7),
    Kaede(8);

    private int id;

    private Character(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static Character getCharacter(int id) {
        switch (id) {
            case 1:
                return Aoi;
            case 2:
                return Ichigo;
            case 3:
                return Ran;
            case 4:
                return Otome;
            case 5:
                return Sakura;
            case 6:
                return Yurika;
            case 7:
                return Miduki;
            // Any id outside 1 to 7, such as 0, 9 or a negative number, falls back to Kaede, so
            // the lookup never returns null.
            default:
                return Kaede;
        }
    }

}
