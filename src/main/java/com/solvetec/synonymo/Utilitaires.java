/*
 * String helpers: one strips a wrapping pair of characters, the other splits a '|'-separated list
 * into entries.
 */
package com.solvetec.synonymo;

import java.util.ArrayList;

public class Utilitaires {
    private boolean debug = false;

    public Utilitaires() {
    }

    public String retirerParentheses(String avecParentheses) {
        // Drops the first and last characters whatever they are: "(nom)" gives "nom", and input
        // shorter than two characters throws StringIndexOutOfBoundsException.
        String sansParentheses = avecParentheses.substring(1, avecParentheses.length() - 1);

        return sansParentheses;
    }

    // Transforme la chaine de caractères provenant du JSON en ArrayList<String>
    // pour facilement interagir avec
    public ArrayList<String> stringToArrayList(String synonymes) {

        ArrayList<String> listSynonyms = new ArrayList<>();
        String mot = "";

        for(int i = 0; i < synonymes.length(); i++) {
            char c = synonymes.charAt(i);

            if(c == '|') {
                listSynonyms.add(mot);
                mot = "";
            }
            else {
                mot += c;
            }
        }
        // The last piece is added after the loop, so empty pieces are kept: "a|b|" gives ["a",
        // "b", ""] and "" gives [""].
        listSynonyms.add(mot);

        return listSynonyms;
    }
}
