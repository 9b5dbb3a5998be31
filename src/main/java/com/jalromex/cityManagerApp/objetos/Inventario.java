/*
 * Holds one inventory row: an id, a quantity and the Menu entry that describes the item. It offers
 * a full constructor, an empty one and setters for filling fields later.
 */
package com.jalromex.cityManagerApp.objetos;

public class Inventario {
    private int _id;
    private int quantidade;
    /**
     * Held by reference, so the getter and setter share the same Menu object with callers.
     */
    private Menu itemInfo;

    public Inventario(int _id, int quantidade, Menu itemInfo) {
        this._id = _id;
        this.quantidade = quantidade;
        this.itemInfo = itemInfo;
    }

    public Menu getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(Menu itemInfo) {
        this.itemInfo = itemInfo;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Leaves _id and quantidade at 0 and itemInfo null until setters run.
     */
    public Inventario(){};
}
