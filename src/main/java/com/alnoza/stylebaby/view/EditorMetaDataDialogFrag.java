/*
 * Builds a dialog from a list of MetadataEntity objects passed in the arguments Bundle: one radio
 * button per entity, a horizontal size list and text fields for the checked entity, and a quantity
 * counter starting at 1. The host activity gets results through the listener interface, which
 * onAttach requires it to implement. Checking a radio button calls showEntity, which records the
 * chosen entity and replaces the sizes and input fields. The add button then sends that entity,
 * the quantity and the typed texts as JSON. Size taps go straight to the activity, not through
 * this fragment.
 */
package com.alnoza.stylebaby.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.dailyorders.R;
import com.alnoza.stylebaby.adapter.HorizontalWFSizeAdapter;
import com.alnoza.stylebaby.sdkmodelpojo.MetadataEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user choose one entity, one of its sizes, its text inputs and a quantity, then hands
 * them to the host through EditorMetaDataDialogFragListener.
 */
public class EditorMetaDataDialogFrag extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private EditorMetaDataDialogFragListener mListener;
    private ArrayList<MetadataEntity> entities;
    private MetadataEntity chosenEntity;
    /**
     * Changed only by the plus and minus buttons, and it never drops below 1.
     */
    private int quantity = 1;
    /**
     * The fields that showEntity created for the current entity, read in order when adding to the
     * cart.
     */
    private final List<EditText> inputFields = new ArrayList<>();

    RecyclerView sizeRecyclerView;
    LinearLayout inputsLayout;
    TextView qtyTxt;

    public static EditorMetaDataDialogFrag newInstance(ArrayList<MetadataEntity> list, String param2, boolean param3) {
        EditorMetaDataDialogFrag fragment = new EditorMetaDataDialogFrag();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, list);
        args.putString(ARG_PARAM2, param2);
        args.putBoolean(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditorMetaDataDialogFragListener) {
            mListener = (EditorMetaDataDialogFragListener) context;
        } else {
            // Fails at attach time rather than later, when a button is pressed.
            throw new RuntimeException(context.toString()
                    + " must implement EditorMetaDataDialogFragListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_editor_meta_data, container, false);
        // Read from the arguments on every view creation, so the list is still there after the
        // fragment is recreated.
        entities = (ArrayList<MetadataEntity>) getArguments().getSerializable(ARG_PARAM1);
        sizeRecyclerView = view.findViewById(R.id.sizeRecyclerView);
        sizeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        inputsLayout = view.findViewById(R.id.inputsLayout);
        qtyTxt = view.findViewById(R.id.qtyTxt);
        qtyTxt.setText(String.valueOf(quantity));

        RadioGroup entityGroup = view.findViewById(R.id.entityGroup);
        for (int i = 0; i < entities.size(); i++) {
            RadioButton button = new RadioButton(getActivity());
            // Each button needs a unique id so the RadioGroup can track which one is checked.
            button.setId(View.generateViewId());
            button.setText(entities.get(i).getName());
            entityGroup.addView(button);
            // The first button is checked before the change listener is set, so showEntity is
            // called directly to fill in the first entity's sizes and inputs.
            if (i == 0) {
                button.setChecked(true);
                showEntity(entities.get(0));
            }
        }
        entityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to the button's index among the group's children, which
                // matches the entity's index because buttons were added in list order.
                showEntity(entities.get(group.indexOfChild(group.findViewById(checkedId))));
            }
        });

        view.findViewById(R.id.qtyPlusBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity++;
                qtyTxt.setText(String.valueOf(quantity));
            }
        });
        view.findViewById(R.id.qtyMinusBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus at 1 leaves the quantity at 1 but still rewrites the text.
                if (quantity > 1) {
                    quantity--;
                }
                qtyTxt.setText(String.valueOf(quantity));
            }
        });
        view.findViewById(R.id.addToCartBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject typed = new JSONObject();
                    for (EditText field : inputFields) {
                        // Keys are the field hints, that is the inputLabel values, so two inputs
                        // with the same label keep only the later text; one "Name" field holding
                        // abc gives {"Name":"abc"}.
                        typed.put(field.getHint().toString(), field.getText().toString());
                    }
                    // The dialog stays open here, and removing it is left to the listener.
                    mListener.dialogStartAddToCart(chosenEntity, quantity, typed.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.closeDialogListener();
                dismiss();
            }
        });
        return view;
    }

    /**
     * Shows the sizes of the entity and one text field per object of its inputs, labelled by the
     * object's "inputLabel".
     */
    private void showEntity(MetadataEntity entity) {
        chosenEntity = entity;
        // Clearing both the layout and inputFields keeps them matched, so only the new entity's
        // fields are sent.
        inputsLayout.removeAllViews();
        inputFields.clear();
        try {
            JSONArray sizeArray = new JSONArray(entity.getSizeOptions());
            List<String> sizes = new ArrayList<>();
            for (int i = 0; i < sizeArray.length(); i++) {
                sizes.add(sizeArray.getString(i));
            }
            // A new adapter per entity starts with no size selected; the host activity must also
            // implement HorizontalWFSizeInterface, or this cast throws.
            sizeRecyclerView.setAdapter(new HorizontalWFSizeAdapter(sizes,
                    (HorizontalWFSizeAdapter.HorizontalWFSizeInterface) getActivity()));

            JSONArray inputArray = new JSONArray(entity.getInputs());
            for (int i = 0; i < inputArray.length(); i++) {
                EditText field = new EditText(getActivity());
                field.setHint(inputArray.getJSONObject(i).getString("inputLabel"));
                inputsLayout.addView(field);
                inputFields.add(field);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface EditorMetaDataDialogFragListener {
        void closeDialogListener();

        void dialogStartAddToCart(JSONArray wfJSON_priorty);

        void dialogStartAddToCart(MetadataEntity entity, int count, String str);
    }
}
