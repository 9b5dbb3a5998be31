/*
 * Describes a type by id and name, plus the apagaAncestrais flag. The class only stores these
 * values and applies no rule of its own.
 */
package com.jalromex.cityManagerApp.objetos;

public class Tipo {
    private int _id;
    private String nome;
    private boolean apagaAncestrais;

    public Tipo(int _id, String nome, boolean apagaAncestrais) {
        this._id = _id;
        this.nome = nome;
        this.apagaAncestrais = apagaAncestrais;
    }

    /**
     * Leaves _id at 0, nome null and apagaAncestrais false, so readers of getNome must expect null
     * until setNome runs.
     */
    public Tipo(){

    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public boolean isApagaAncestrais() {
        return apagaAncestrais;
    }

    public void setApagaAncestrais(boolean apagaAncestrais) {
        this.apagaAncestrais = apagaAncestrais;
    }
}
