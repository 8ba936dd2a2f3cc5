/*
 * Parses book description XML read from URL strings with the DOM parser, publishing results in
 * static fields as well as returning them. index_xml reads the flow name, the index file names
 * and, per file, the link rectangles and URLs of its numbered map element; files_xml lists file
 * names; book_xml returns four view position and size values; encrypt_book_xml checks for an
 * isEncrypt key. Each method overwrites the shared nodeList and, when parsing gets that far,
 * index_count, so these reflect the latest call. On any exception the first three print it and
 * return null.
 */
package com.symetor.ebook;

import android.content.Context;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class book_xml {

	Context xmlContext;
	public String test;
	public static String dict[],key[];
	public static NodeList nodeList;
	public static int index_count;
	public static String indexname[];
	/**
	 * link_rect[file][link] holds left, top, right and bottom; a left of -1 marks an unused slot.
	 */
	public static float link_rect[][][];
	public static String flowname;
	/**
	 * url_str[file][link] is the target URL of the matching rectangle in link_rect.
	 */
	public static String url_str[][];
	public static String filename[];
	
	public book_xml(Context ctx){
		xmlContext = ctx;
	}
	
	public static float[][][] index_xml(String Filename){
		
		try {
			URL url = new URL(Filename);
			DocumentBuilderFactory docF = DocumentBuilderFactory.newInstance();
			DocumentBuilder xmlBuilder = docF.newDocumentBuilder();
			
			InputSource is = new InputSource(url.openStream());
			
	        Document doc = xmlBuilder.parse(is);
	        doc.getDocumentElement().normalize();
	        
	        NodeList nl = doc.getElementsByTagName("flow");
	        if (nl.getLength() > 0) {
	        	Element e = (Element)nl.item(0);
	        	NodeList nl1 = e.getChildNodes();
	        	if (nl1.getLength() > 0){
	        		// flowname takes the text of the first flow element; with no flow element it
	        		// keeps its earlier value.
	        		flowname = nl1.item(0).getNodeValue();
	        	}
	        }
	        
		    nodeList = doc.getElementsByTagName("index");
		    
		    NodeList files = null;
		    Element e = null;
		    
		    if (nodeList.getLength() > 0) {
		    	e = (Element)nodeList.item(0);
		    	files = e.getElementsByTagName("file");
		    }

		    // With no index element files stays null, the exception thrown here is caught, and
		    // null is returned.
		    indexname = new String[files.getLength()];
		    index_count = files.getLength();

		    for (int i = 0 ; i < files.getLength() ; i++ ){
		    	NodeList nl2 = (files.item(i)).getChildNodes();
		    	if (nl2.getLength() > 0){
		    		indexname[i] = nl2.item(0).getNodeValue();
		    	}	
		    	
		    	 /***********************map*********************************/  	
	        	  
	            	NodeList xmlMap = ((Element)(e.getElementsByTagName("map"+(i+1))).item(0)).getElementsByTagName("link");
	            	
	            	// Arrays are allocated on the first file only, with 150 link slots per file; a
	            	// map with more links runs past the end and null is returned. With no file
	            	// entries this never runs and link_rect keeps its earlier value.
	            	if(i == 0){
	            		link_rect = new float[index_count][150][4];
	            		
	            		// -1 marks an unused link slot
	            		for(int n = 0 ; n < link_rect.length ; n++){
	            			for(int m = 0 ; m < link_rect[n].length ; m++){
	            				link_rect[n][m][0] = -1;
	            			}
	            		}
	            		
	            		url_str = new String[index_count][150];
	            	}
	            	
	            	// The i-th file's links come from element map1, map2 and so on inside the
	            	// index element; a missing map element throws and null is returned.
	            	for(int j = 0; j < xmlMap.getLength() ; j++){
	            		
	            		Element el = (Element) xmlMap.item(j);
	            		// Width and height become right and bottom edges: left 10, top 20, width
	            		// 100, height 50 give 10, 20, 110, 70. Non-integer attributes make
	            		// parseInt throw.
	            		link_rect[i][j][0] = Integer.parseInt(el.getAttribute("left"));
	            		link_rect[i][j][1] = Integer.parseInt(el.getAttribute("top"));
	            		link_rect[i][j][2] = (link_rect[i][j][0] + Integer.parseInt(el.getAttribute("width")));
	            		link_rect[i][j][3] = (link_rect[i][j][1] + Integer.parseInt(el.getAttribute("height")));
	            		url_str[i][j]  = el.getAttribute("url");
	            	}

	    }
		    
		} catch (Exception e) {                
			System.out.println("XML Pasing Excpetion = " + e);
			link_rect = null;
		}

		return link_rect;
	}
	
	public static String[] files_xml(String Filename){
		try {
			URL url = new URL(Filename);
			DocumentBuilderFactory docF = DocumentBuilderFactory.newInstance();
			DocumentBuilder xmlBuilder = docF.newDocumentBuilder();
			
			InputSource is = new InputSource(url.openStream());
			
	        Document doc = xmlBuilder.parse(is);
	        doc.getDocumentElement().normalize();
	        
		    nodeList = doc.getElementsByTagName("files");
		    
		    NodeList files = null;
		    
		    if (nodeList.getLength() > 0) {
		    	files = ((Element)(nodeList.item(0))).getElementsByTagName("file");
		    }

		    filename = new String[files.getLength()];
		    index_count = files.getLength();

		    for (int i = 0 ; i < files.getLength() ; i++ ){
		    	NodeList nl2 = (files.item(i)).getChildNodes();
		    	// Each file element needs text; an empty one makes item(0) null and null is
		    	// returned.
		    	filename[i] = nl2.item(0).getNodeValue();
		    }    
		} catch (Exception e) {                
			System.out.println("XML Pasing Excpetion = " + e);
			filename = null;
		}
		
		return filename;
	}
	
	/**
	 * Reads key and integer elements of the first dict element and returns the integers reordered
	 * as x, y, width, height.
	 */
	public static String[] book_xml(String Filename){
		try {
		    URL url = new URL(Filename);
			DocumentBuilderFactory docF = DocumentBuilderFactory.newInstance();
			DocumentBuilder xmlBuilder = docF.newDocumentBuilder();
			
			InputSource is = new InputSource(url.openStream());
			
	        Document doc = xmlBuilder.parse(is);
	        doc.getDocumentElement().normalize();

		    nodeList = doc.getElementsByTagName("dict");
		    
		    NodeList integers = null;
		    NodeList keys = null;
		    
		    if (nodeList.getLength() > 0) {
		    	Element dictElement = (Element)nodeList.item(0);
		    	integers = dictElement.getElementsByTagName("integer");
		    	keys = dictElement.getElementsByTagName("key");
		    }

	        //******************Value*************************//
		    dict = new String[integers.getLength()];
		    index_count = integers.getLength();

		    for (int i = 0 ; i < integers.getLength() ; i++ ){		    		
		    	NodeList nl3 = (integers.item(i)).getChildNodes();
		    	dict[i] = nl3.item(0).getNodeValue();
		    }
		    //******************************************//
		    
		    //******************Key*************************//
		    key = new String[keys.getLength()];
		    for (int i = 0 ; i < keys.getLength() ; i++ ){		    		
		    	NodeList nl3 = (keys.item(i)).getChildNodes();
		    	key[i] = nl3.item(0).getNodeValue();
		    }
		    //******************************************//
		    
		    // reorder values as x, y, width, height
		    String dict_temp[] = new String[dict.length];
		    // The j-th key names the j-th integer; other names are ignored, and with three or
		    // fewer keys every slot stays null. Keys wv_x, wv_y, wv_width, wv_height with values
		    // 0, 40, 320, 400 give {0, 40, 320, 400}.
		    if(key != null && key.length > 3){
			    for(int j = 0 ; j < key.length ; j++){
			    	if(key[j].equals("wv_height")){
			    		dict_temp[3] = dict[j];
			    	}
			    	else if(key[j].equals("wv_width")){
			    		dict_temp[2] = dict[j];
			    	}
			    	else if(key[j].equals("wv_x")){
			    		dict_temp[0] = dict[j];
			    	}
			    	else if(key[j].equals("wv_y")){
			    		dict_temp[1] = dict[j];
			    	}
			    }
		    }
		    
		    dict = dict_temp;
		    
		} catch (Exception e) {                
			System.out.println("XML Pasing Excpetion = " + e);
			dict = null;
		}
		
		return dict;
	}
	
	/**
	 * Returns true when any key of the first dict has the text isEncrypt, without reading its
	 * value; a failure before such a key is found returns false.
	 */
	public static boolean encrypt_book_xml(String Filename){
		boolean encrypt = false;
		try {
		    URL url = new URL(Filename);
			DocumentBuilderFactory docF = DocumentBuilderFactory.newInstance();
			DocumentBuilder xmlBuilder = docF.newDocumentBuilder();
			
			InputSource is = new InputSource(url.openStream());
			
	        Document doc = xmlBuilder.parse(is);
	        doc.getDocumentElement().normalize();

		    nodeList = doc.getElementsByTagName("dict");
		    
		    NodeList key = null;
		    
		    if (nodeList.getLength() > 0) {
		    	key = ((Element)(nodeList.item(0))).getElementsByTagName("key");
		    }

		    index_count = key.getLength();
		    encrypt = false;
		    for (int i = 0 ; i < key.getLength() ; i++ ){
		    	NodeList nl2 = (key.item(i)).getChildNodes();
		    	if(nl2.item(0).getNodeValue().equals("isEncrypt")){
		    		encrypt = true;
		    	}
		    }    
		} catch (Exception e) {                
			System.out.println("XML Pasing Excpetion = " + e);
		}
		
		return encrypt;
	}

}
