package com.solvetec.synonymo;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen. It sends the typed word to the thesaurus service, then shows the returned
 * nature(s) and the synonyms as a list. Tapping a synonym copies it into the search field.
 */
public class GameFragment extends Fragment {

    // On créé une liste pour partager les informations avec un ListView
    private ArrayList<String> listSynonyms;
    private ListSynonymsAdapter listSynonymsAdapter;

    private String categorie;

    private EditText et_mot_a_chercher;
    private ImageButton btn_chercher_mot;
    private TextView tv_categorie_mot;
    private ListView listItem;

    // The search in progress, if any, so that it can be cancelled when the view goes.
    private SearchSynonymsTask searchSynonymsTask;

    public GameFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game, container, false);

        setupComponents(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // On rotation or when the screen closes, a running search is cancelled so onPostExecute
        // never reaches the old views, and its dialog is closed before its window goes.
        if (searchSynonymsTask != null) {
            searchSynonymsTask.cancel(true);
            searchSynonymsTask.progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void setupComponents(View v) {
        et_mot_a_chercher = (EditText) v.findViewById(R.id.et_mot_a_chercher);
        btn_chercher_mot = (ImageButton) v.findViewById(R.id.btn_chercher_mot);
        btn_chercher_mot.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {

                // An empty field sends no request. The word is trimmed and URL-encoded so spaces
                // and accented letters survive in the query string.
                if (et_mot_a_chercher.getText().length() > 0) {
                    // On lance la recherche des synonymes
                    String recherche_url = "http://thesaurus.altervista.org/thesaurus/v1?word="
                            + Uri.encode(et_mot_a_chercher.getText().toString().trim())
                            + "&language=fr_FR&key=YOUR_API_KEY&output=json";

                    new SearchSynonymsTask().execute(recherche_url);

                    InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard, which is normally open while typing, so the
                    // results are not covered.
                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        // On veut lancer une recherche aussi si l'utilisateur appuie sur "Entrée"
        et_mot_a_chercher.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press starts one search, not two. Enter and
                // D-pad centre are consumed even when the field is empty. Other keys return false
                // and reach the field normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (et_mot_a_chercher.getText().length() > 0) {
                                // On lance la recherche des synonymes
                                String recherche_url = "http://thesaurus.altervista.org/thesaurus/v1?word="
                                        + Uri.encode(et_mot_a_chercher.getText().toString().trim())
                                        + "&language=fr_FR&key=YOUR_API_KEY&output=json";

                                new SearchSynonymsTask().execute(recherche_url);

                                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        tv_categorie_mot = (TextView) v.findViewById(R.id.tv_categorie_mot);

        listItem = (ListView) v.findViewById(R.id.list_item);
        listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // listSynonyms is the list held by the current adapter, so position indexes the
                // row shown.
                et_mot_a_chercher.setText(listSynonyms.get(position));
            }
        });
    }

    // Télécharge la réponse de l'API puis en extrait la nature et les synonymes
    private class SearchSynonymsTask extends AsyncTask<String, Void, String> {

        /**
         * The dialog cannot be cancelled, so it blocks further input until onPostExecute dismisses
         * it, or onDestroyView when the search is cancelled.
         */
        private ProgressDialog progressDialog;
        private String LOG_NAME = "GameFragment.SearchSynonymsTask";
        private boolean debug = true;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Reset on the UI thread before the background work, so each search starts from an
            // empty category and list.
            categorie = "";
            listSynonyms = new ArrayList<>();
            searchSynonymsTask = this;

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Recherche en cours...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Returns null on every path. Results travel through the fragment fields categorie and
         * listSynonyms, which onPostExecute reads.
         */
        @Override
        protected String doInBackground(String... params)
        {
            // Si chaine vide
            String synonymes_json = "";

            // Pour être sûr de fermer le stream dans le finally
            BufferedReader reader = null;

            try
            {
                // C'est le "résultat brut" de la connexion
                InputStream inputStream;

                // On demande la connection
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                // On lit le contenu
                inputStream = urlConnection.getInputStream();

                // Si le InputStream "brut" est vide
                if(inputStream == null)
                {
                    if(debug) {System.out.println("inputStream null");}
                    // Returning here skips parsing, so categorie and listSynonyms keep the empty
                    // values from onPreExecute.
                    return null;
                }

                // On ne s'intéresse qu'aux données texte, on le convertit
                reader = new BufferedReader(new InputStreamReader(inputStream));

                // On forme notre buffer (bufferisation des données)
                StringBuffer buffer = new StringBuffer();


                // On lit ligne par ligne en ajoutant un saut de ligne pour être plus "lisible"
                String line;
                while((line = reader.readLine()) != null)
                {
                    // Line breaks are re-added only for the logs. The JSON parser ignores
                    // whitespace between tokens.
                    buffer.append(line + "\n");
                }

                if(buffer.length() == 0)
                {
                    if(debug) {System.out.println("buffer.length = 0");}
                    return null;
                }

                // Ajoute un résultat
                synonymes_json = buffer.toString();
                if(debug) {System.out.println("json_result: " + synonymes_json);}


            }
            catch(IOException e){
                // After an IOException, synonymes_json is still empty. Both parses below then
                // fail, and the result is the "Pas de résultat" message.
                e.printStackTrace();
            }
            finally
            {
                // On n'oublie pas de fermer le Stream dans tous les cas
                if(reader != null){
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(LOG_NAME, "Erreur de fermeture du stream" + e.toString());
                    }
                }
            }

            // On tente de parser le résultat JSON de la connection HTTP
            try
            {
                if(debug) {System.out.println("try: json_result: " + synonymes_json);}

                // Expected shape: {"response":[{"list":{"category":"(...)","synonyms":"a|b|c"}}]}.
                // Only the first entry is used.
                JSONObject responseJson = new JSONObject(synonymes_json);
                JSONArray responses = responseJson.getJSONArray("response");

                if(debug) {System.out.println("avant if responses.length");}

                if(debug) {System.out.println("responses > 0");}
                JSONObject json_list = responses.getJSONObject(0);
                JSONObject list = json_list.getJSONObject("list");

                Utilitaires utils = new Utilitaires();

                // The category arrives wrapped in parentheses, which retirerParentheses drops.
                categorie = "Nature(s) : " + utils.retirerParentheses(list.getString("category"));
                String synonymes = list.getString("synonyms");

                listSynonyms = utils.stringToArrayList(synonymes);
            }
            catch(JSONException e)
            {   // On a une réponse mais il y a une erreur dans les données
                // Falls back to an "error" field. "no result found" gets a user message, and any
                // other error text is shown as is.
                try
                {
                    if(debug) {System.out.println("catch: json_result: " + synonymes_json);}
                    JSONObject responseJson = new JSONObject(synonymes_json);
                    String erreur = responseJson.getString("error");

                    if(erreur.equals("no result found"))
                        categorie = "Pas de synonyme trouvé pour ce mot.";
                    else {
                        Log.e(LOG_NAME, "Erreur de parse des données JSON");
                        categorie = "Erreur dans les données: " + erreur;
                        e.printStackTrace();
                    }
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                    categorie = "Pas de résultat (catch).";
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            // Runs on the UI thread, so the views can be updated here.
            tv_categorie_mot.setText(categorie);

            // On relie à la liste "ListSynonyms" notre tableau String
            listSynonymsAdapter = new ListSynonymsAdapter(getActivity(), listSynonyms);
            // A new adapter wraps the list built in doInBackground for each search.
            listItem.setAdapter(listSynonymsAdapter);
            listSynonymsAdapter.notifyDataSetChanged();

            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);
        }
    }
}
