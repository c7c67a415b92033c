/*
 * Serializable integer pair whose equality compares both cx and cy.
 */
package com.melveto.epubreader

import java.io.Serializable

class Size : Serializable {
    var cx = 0
    var cy = 0

    /**
     * コンストラクタ
     */
    constructor() {}

    /**
     * コンストラクタ
     * @param x x座標
     * @param y y座標
     */
    constructor(x: Int, y: Int) {
        cx = x
        cy = y
    }

    override fun equals(other: Any?): Boolean {
        if (other is Size) {
            val obj = other
            if (obj.cx == this.cx && obj.cy == this.cy) { // x, y全てが一致した場合に真を返します。
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Equal sizes give equal hashes, but distinct sizes can collide; for example, (0,10000)
        // and (1,0) both hash to 10000.
        return this.cx * 10000 + this.cy
    }

    override fun toString(): String {
        return "($cx,$cy)"
    }
}
