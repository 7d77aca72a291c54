package com.selbetro.cdt13;


public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f050000;
        public static final int ga_debug=0x7f050002;
        public static final int ga_reportUncaughtExceptions=0x7f050001;
    }
    public static final class drawable {
        public static final int ar_ico=0x7f020000;
        public static final int ar_ico_blanc=0x7f020001;
        public static final int ar_ico_noir=0x7f020002;
        public static final int bg_camargue=0x7f020003;
        public static final int bg_marseille=0x7f020004;
        public static final int bg_provence=0x7f020005;
        public static final int boutonplaypause=0x7f020006;
        public static final int bulle_etape=0x7f020007;
        public static final int cache_camargue=0x7f020008;
        public static final int cache_marseille=0x7f020009;
        public static final int cache_provence=0x7f02000a;
        public static final int camargue=0x7f02000b;
        public static final int credits=0x7f02000c;
        public static final int dot_cam=0x7f02000d;
        public static final int dot_mars=0x7f02000e;
        public static final int dot_prov=0x7f02000f;
        public static final int download_blanc=0x7f020010;
        public static final int download_gray=0x7f020011;
        public static final int enregistrebutton=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int info_ico=0x7f020014;
        public static final int info_ico_blanc=0x7f020015;
        public static final int info_ico_noir=0x7f020016;
        public static final int interstitiel=0x7f020017;
        public static final int list_ico=0x7f020018;
        public static final int list_ico_blanc=0x7f020019;
        public static final int list_ico_noir=0x7f02001a;
        public static final int logo_ico=0x7f02001b;
        public static final int map_ico=0x7f02001c;
        public static final int map_ico_blanc=0x7f02001d;
        public static final int map_ico_noir=0x7f02001e;
        public static final int marker=0x7f02001f;
        public static final int marseille=0x7f020020;
        public static final int menuprincipal=0x7f020021;
        public static final int pause=0x7f020022;
        public static final int play=0x7f020023;
        public static final int provence=0x7f020024;
        public static final int radar=0x7f020025;
        public static final int roundrect=0x7f020026;
        public static final int splashscreen=0x7f020027;
    }
    public static final class id {
        public static final int DistanceCircuit=0x7f070021;
        public static final int RelativeLayout01=0x7f070011;
        public static final int bar=0x7f070009;
        public static final int bigscroll=0x7f070022;
        public static final int bigscrolllayout=0x7f070023;
        public static final int bt_openPub=0x7f070025;
        public static final int cacheCircuit=0x7f07001f;
        public static final int cacheEtapeCle=0x7f070014;
        public static final int descriptionEtape=0x7f070005;
        public static final int distanceEtape=0x7f070001;
        public static final int fermer=0x7f07000b;
        public static final int fermerMenu=0x7f07000f;
        public static final int fondMenuPrincipal=0x7f070016;
        public static final int fondMenuVilles=0x7f07001a;
        public static final int iconeCircuit=0x7f07001e;
        public static final int iconeEtapeCle=0x7f070013;
        public static final int imageEtape=0x7f070003;
        public static final int imageFondMenuVilles=0x7f07001b;
        public static final int imageFondScrollCircuits=0x7f070000;
        public static final int info=0x7f070018;
        public static final int jouer=0x7f07000e;
        public static final int linearLayout2=0x7f07000a;
        public static final int linearLayoutBas=0x7f070006;
        public static final int linearLayoutMenuCircuitsItem=0x7f070012;
        public static final int linearLayoutMenuVillesItem=0x7f07001d;
        public static final int listePrincipale=0x7f070017;
        public static final int listeVilles=0x7f07001c;
        public static final int mymapview=0x7f070020;
        public static final int nbDeFichiers=0x7f070027;
        public static final int nom_region=0x7f070019;
        public static final int ouvrirAR=0x7f07000d;
        public static final int ouvrirCarte=0x7f07000c;
        public static final int playerLayout=0x7f070007;
        public static final int playercontrols=0x7f070008;
        public static final int splashscreen=0x7f070024;
        public static final int teleChargementTexteBas=0x7f07002a;
        public static final int teleChargementTexteHaut=0x7f070026;
        public static final int telechargementBar=0x7f070028;
        public static final int telechargementButton=0x7f070029;
        public static final int titreCircuit=0x7f070015;
        public static final int titreEtape=0x7f070004;
        public static final int titreRegion=0x7f070010;
        public static final int titreRegionScrollCircuits=0x7f070002;
        public static final int video=0x7f07002b;
    }
    public static final class integer {
        public static final int defaultXAngleWidth=0x7f060000;
        public static final int defaultYAngleWidth=0x7f060001;
        public static final int langue=0x7f060003;
        public static final int mapZoom=0x7f060002;
    }
    public static final class layout {
        public static final int alertdialogperso=0x7f030000;
        public static final int fiche_circuit=0x7f030001;
        public static final int fiche_etape=0x7f030002;
        public static final int info=0x7f030003;
        public static final int menu_circuits=0x7f030004;
        public static final int menu_circuits_item=0x7f030005;
        public static final int menu_principal=0x7f030006;
        public static final int menu_principal_item=0x7f030007;
        public static final int menu_villes=0x7f030008;
        public static final int menu_villes_item=0x7f030009;
        public static final int mymapview=0x7f03000a;
        public static final int scroll_circuits=0x7f03000b;
        public static final int splashscreen=0x7f03000c;
        public static final int telechargement=0x7f03000d;
        public static final int toraview=0x7f03000e;
        public static final int video=0x7f03000f;
    }
    public static final class string {
        public static final int OK=0x7f040014;
        public static final int annuler=0x7f040013;
        public static final int app_name=0x7f040001;
        public static final int ecouter=0x7f040012;
        public static final int ga_trackingId=0x7f040000;
        public static final int images_directory=0x7f040011;
        public static final int langue=0x7f040005;
        public static final int media_directory=0x7f040010;
        public static final int message_pas_de_reseau=0x7f040018;
        public static final int mode_connecte=0x7f04000e;
        public static final int mode_non_connecte=0x7f04000f;
        public static final int telechargement_action_annuler=0x7f04000b;
        public static final int telechargement_action_lancer=0x7f040008;
        public static final int telechargement_action_ok=0x7f04000c;
        public static final int telechargement_avertissement=0x7f040007;
        public static final int telechargement_encours=0x7f04000a;
        public static final int telechargement_encours_titre=0x7f040009;
        public static final int telechargement_erreur=0x7f04000d;
        public static final int telechargement_instructions=0x7f040006;
        public static final int texte_credits=0x7f040016;
        public static final int titreCamargue=0x7f040003;
        public static final int titreMarseille=0x7f040004;
        public static final int titreProvence=0x7f040002;
        public static final int titre_credits=0x7f040015;
        public static final int titre_pas_de_reseau=0x7f040017;
    }
}
