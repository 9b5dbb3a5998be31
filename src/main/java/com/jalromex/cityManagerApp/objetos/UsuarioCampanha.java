/*
 * Holds one user's entry in a campaign: campaign name and code, a description, the user profile
 * id, an integer balance and an active flag. The two filled constructors differ only in whether
 * the active flag is given, and the shorter one leaves it false. Every field can also be changed
 * later through setters, and the class checks no values.
 */
package com.jalromex.cityManagerApp.objetos;

public class UsuarioCampanha {
    private String descricao;
    private String campanha;
    private String userProfileId;
    /**
     * setSaldo takes any int, negatives included, with no bounds check.
     */
    private int saldo;
    private String codCampanha;
    private boolean campanhaAtiva;

    /**
     * Argument order differs from field order: campanhaAtiva comes before codCampanha, and
     * descricao is last.
     */
    public UsuarioCampanha(String campanha, String userProfileId, int saldo, boolean campanhaAtiva, String codCampanha, String descricao) {
        this.campanha = campanha;
        this.userProfileId = userProfileId;
        this.saldo = saldo;
        this.campanhaAtiva = campanhaAtiva;
        this.codCampanha = codCampanha;
        this.descricao = descricao;
    }

    /**
     * Order is campanha, userProfileId, saldo, codCampanha, descricao; campanhaAtiva keeps Java's
     * default false, so an active entry needs setCampanhaAtiva(true) or the six-argument
     * constructor.
     */
    public UsuarioCampanha(String campanha, String userProfileId, int saldo,  String codCampanha, String descricao) {
        this.descricao = descricao;
        this.campanha = campanha;
        this.userProfileId = userProfileId;
        this.saldo = saldo;
        this.codCampanha = codCampanha;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCodCampanha() {
        return codCampanha;
    }

    public void setCodCampanha(String codCampanha) {
        this.codCampanha = codCampanha;
    }

    public boolean isCampanhaAtiva() {
        return campanhaAtiva;
    }

    public void setCampanhaAtiva(boolean campanhaAtiva) {
        this.campanhaAtiva = campanhaAtiva;
    }

    public String getCampanha() {
        return campanha;
    }

    public void setCampanha(String campanha) {
        this.campanha = campanha;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public int getSaldo() {
        return saldo;
    }

    public void setSaldo(int saldo) {
        this.saldo = saldo;
    }

    /**
     * Leaves every String null, saldo 0 and campanhaAtiva false.
     */
    public UsuarioCampanha(){

    }
}
