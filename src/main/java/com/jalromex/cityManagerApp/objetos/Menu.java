/*
 * Plain data holder for one catalogue entry. It is filled either by the full constructor or by the
 * empty one followed by setters.
 */
package com.jalromex.cityManagerApp.objetos;

/**
 * A catalogue entry: a category when pai is 0, otherwise an item under the entry whose _id is pai.
 */
public class Menu {
    private int _id;
    private String nome;
    private String descricao;
    /**
     * The tests show the price with a trailing " C", so a price of 1 appears as "1 C".
     */
    private int preco;
    /**
     * Kept as an int. In the tests an entry with 0 here shows no image and an entry with 1 shows
     * one.
     */
    private int imagem;
    private int quantidade;
    private int pai;
    private int nivel_upg;
    private int tipo;

    public Menu(int _id, String nome, String descricao, int preco, int imagem, int quantidade, int pai, int nivel_upg, int tipo) {
        this._id = _id;
        this.nome = nome;
        this.descricao = descricao;
        this.preco = preco;
        this.imagem = imagem;
        this.quantidade = quantidade;
        this.pai = pai;
        this.nivel_upg = nivel_upg;
        this.tipo = tipo;
    }

    /**
     * Leaves every int at 0 and both strings null. An entry built this way therefore reads as a
     * category (pai 0) until setPai is called.
     */
    public Menu() {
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

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getPreco() {
        return preco;
    }

    public void setPreco(int preco) {
        this.preco = preco;
    }

    public int getImagem() {
        return imagem;
    }

    public void setImagem(int imagem) {
        this.imagem = imagem;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public int getPai() {
        return pai;
    }

    public void setPai(int pai) {
        this.pai = pai;
    }

    public int getNivel_upg() {
        return nivel_upg;
    }

    public void setNivel_upg(int nivel_upg) {
        this.nivel_upg = nivel_upg;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
