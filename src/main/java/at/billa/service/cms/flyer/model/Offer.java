/*
 * Data holder for one promotional offer that can be added to a shopping list through
 * ShoppingListAddable; every value, prices included, is kept as a string with no numeric
 * conversion in this class.
 */
package at.billa.service.cms.flyer.model;

import at.billa.service.domain.shoppinglist.model.ShoppingListAddable;

import java.io.Serializable;

/**
 * Being Serializable lets a whole Offer be placed in a Bundle or an Intent extra.
 */
public class Offer implements ShoppingListAddable, Serializable {
    private String aktionsTyp;
    private String verbilligung;
    private String bezeichnung;
    private String inhalt;
    private String aktionspreisEuro;
    private String aktionspreisMenge;
    private String aktionsgrundpreisEuro;
    private String aktionsgrundpreisAusnahme;
    private String normalpreis;
    private String imageURL;

    /**
     * toString and getName both return bezeichnung, so string conversion and the shopping list
     * interface give the same text.
     */
    @Override
    public String toString() {
        return bezeichnung;
    }

    public String getAktionsTyp() {
        return aktionsTyp;
    }

    public void setAktionsTyp(String aktionsTyp) {
        this.aktionsTyp = aktionsTyp;
    }

    public String getVerbilligung() {
        return verbilligung;
    }

    public String getBezeichnung() {
        return bezeichnung;
    }

    public void setBezeichnung(String bezeichnung) {
        this.bezeichnung = bezeichnung;
    }

    public String getInhalt() {
        return inhalt;
    }

    public void setInhalt(String inhalt) {
        this.inhalt = inhalt;
    }

    public String getAktionspreisEuro() {
        return aktionspreisEuro;
    }

    public void setAktionspreisEuro(String aktionspreisEuro) {
        this.aktionspreisEuro = aktionspreisEuro;
    }

    public String getAktionsgrundpreisAusnahme() {
        return aktionsgrundpreisAusnahme;
    }

    public void setAktionsgrundpreisAusnahme(String aktionsgrundpreisAusnahme) {
        this.aktionsgrundpreisAusnahme = aktionsgrundpreisAusnahme;
    }

    public String getAktionsgrundpreisEuro() {
        return aktionsgrundpreisEuro;
    }

    public void setAktionsgrundpreisEuro(String aktionsgrundpreisEuro) {
        this.aktionsgrundpreisEuro = aktionsgrundpreisEuro;
    }

    /**
     * Implements the ShoppingListAddable image accessor; in getOffersUrl the image URL of the
     * "title" offer serves as the address of the offers sheet.
     */
    @Override
    public String getImageUrl() {
        return imageURL;
    }

    public void setImageUrl(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getNormalpreis() {
        return normalpreis;
    }

    public void setNormalpreis(String normalpreis) {
        this.normalpreis = normalpreis;
    }

    public String getAktionspreisMenge() {
        return aktionspreisMenge;
    }

    public void setAktionspreisMenge(String aktionspreisMenge) {
        this.aktionspreisMenge = aktionspreisMenge;
    }

    @Override
    public String getName() {
        return bezeichnung;
    }

    /**
     * Fixed type code reported to the shopping list for every offer; it is constant and does not
     * depend on any field.
     */
    @Override
    public int getType() {
        return 1;
    }
}
